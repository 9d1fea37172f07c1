package com.miralor;

/**
 * A dialog the app may supply for an update (NoxConfig.createNoticeDialog / createManualDialog).
 */
public interface NoticeDialog {
}
