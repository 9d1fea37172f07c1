package com.zalrelin.core;

import android.content.Context;

import com.zalrelin.core.dao.UploadRecord;
import com.zalrelin.core.dao.UploadRecordDao;
import com.zalrelin.core.net.CloudConfig;
import com.zalrelin.core.net.DeviceInfoRequest;
import com.zalrelin.core.net.RecordListParser;
import com.zalrelin.core.net.ReportRequest;
import com.zalrelin.core.net.StrategyParser;

import java.util.List;

import org.report.error.RequestException;

/**
 * The consent sync: fetches the strategy and the remote pages, then uploads the records not yet
 * uploaded.
 */
public class FantasyNecessaryLoader {

    /** @return false when either step fails (no server, bad answer); the caller retries later */
    public static boolean fetchAndStore(Context context) {
        try {
            CloudConfig config = (CloudConfig) new StrategyParser(context)
                    .parseBody(new DeviceInfoRequest(context).send());
            if (config == null) {
                return false;
            }
            FantasyManager.getInstance().getStore().save(config);

            UploadRecordDao dao = new UploadRecordDao();
            List<UploadRecord> pending = dao.getPendingRecords();
            if (!pending.isEmpty()) {
                List<UploadRecord> uploaded = new RecordListParser(context)
                        .parseRecords(new ReportRequest(context, pending).send());
                if (uploaded == null) {
                    return false;
                }
                long now = System.currentTimeMillis();
                for (UploadRecord record : uploaded) {
                    record.uploadTime = now;
                    record.hasUploaded = 1;
                }
                dao.updateRecords(uploaded);
            }
            return true;
        } catch (RequestException | RuntimeException e) {
            return false;
        }
    }
}
