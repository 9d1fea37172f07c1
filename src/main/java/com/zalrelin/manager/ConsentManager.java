package com.zalrelin.manager;

import android.content.Context;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.dao.UploadRecord;
import com.zalrelin.core.dao.UploadRecordDao;
import com.zalrelin.manager.api.ModuleBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Consent per app feature, kept as records (feature id, module id, status 1 agreed / 0 refused)
 * in the consent provider and uploaded by the consent sync. A feature with no record follows the
 * global consent.
 */
public class ConsentManager {
    private static final Map<String, ModuleBuilder> FEATURES = new HashMap<>();

    static {
        FEATURES.put("feature_shop", new ModuleBuilder("FM_301", "MD_57"));
    }

    public static void requestConsent(Context context, String feature, ConsentCallback callback) {
        ArrayList<ModuleBuilder> modules = new ArrayList<>();
        ModuleBuilder module = FEATURES.get(feature);
        UploadRecord record = null;
        if (module != null) {
            modules.add(module);
            record = new UploadRecordDao().findRecord(module.featureId, module.moduleId);
        }
        if (record != null && record.status != -1) {
            if (record.status == 1) {
                callback.onAgreed(true, modules);
            } else {
                callback.onRejected(true, modules);
            }
        } else if (FantasyUtils.isAgreedLocally()) {
            callback.onAgreed(false, modules);
        } else {
            callback.onRejected(false, modules);
        }
    }

    public static boolean hasConsent(Context context, String featureId, String moduleId) {
        UploadRecord record = new UploadRecordDao().findRecord(featureId, moduleId);
        if (record != null && record.status != -1) {
            return record.status == 1;
        }
        return FantasyUtils.isAgreedLocally();
    }

    public static void grantConsent(Context context, String feature) {
        ModuleBuilder module = FEATURES.get(feature);
        if (module != null) {
            saveAndUpload(module.featureId, module.moduleId, 1);
        }
    }

    public static void revokeConsent(Context context, String featureId, String moduleId) {
        saveAndUpload(featureId, moduleId, 0);
    }

    private static void saveAndUpload(String featureId, String moduleId, int status) {
        new UploadRecordDao().insertRecord(new UploadRecord(featureId, moduleId, status,
                System.currentTimeMillis(), -1, 0));
        FantasyManager.getInstance().startLoad();
    }
}
