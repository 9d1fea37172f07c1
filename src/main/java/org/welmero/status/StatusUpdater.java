/*
 * Writes a module's status through NoxFileHelper, either immediately or through save. The module
 * info is read from NoxDbHelper and copied with the new status when the status differs. It is then
 * encoded and wrapped in a record.
 */
package org.welmero.status;

import android.content.Context;

import org.welmero.bean.NoxBean;
import org.welmero.store.NoxDbHelper;
import org.welmero.store.NoxFileHelper;

public class StatusUpdater {
    public static void updateStatus(Context context, String name, int status, boolean immediate) {
        NoxFileHelper helper = NoxFileHelper.getInstance(context);
        NoxBean.ModuleInfo info = NoxDbHelper.getModuleInfo(context, name);
        NoxBean.ModuleInfo updated = info;
        // When the status already matches, the loaded info is encoded unchanged. info is used
        // without a null check, so getModuleInfo must return an entry for name.
        if (info.status != status) {
            updated = new NoxBean.ModuleInfo(name, info.version, status, info.url, info.md5, info.size, info.path, info.type, info.priority, info.flags, info.minVersion, info.maxVersion, info.startTime, info.endTime, info.updateTime, info.channel, info.extra, info.description, info.signature, info.category);
        }
        NoxFileHelper.Record record = NoxFileHelper.createRecord(name, NoxDbHelper.encode(updated), status);
        if (immediate) {
            helper.saveNow(record);
        } else {
            helper.save(record);
        }
    }
}
