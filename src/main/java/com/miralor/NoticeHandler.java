package com.miralor;

/**
 * A handler the app may supply for a pending notice (NoxConfig.createNoticeHandler).
 */
public interface NoticeHandler {
}
