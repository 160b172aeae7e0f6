// Stand-in for the SIP SDK's application class (the manifest's application): it holds the one AbtoPhone and the
// account store (DBProvider) that AbtoPhoneCfg uses, and points the SDK log file at the app's files folder.
package org.welrivel.sdk;

import android.app.Application;

import org.welrivel.db.DBProvider;
import org.welrivel.utils.Log;

public class AbtoApplication extends Application {

    private AbtoPhone abtoPhone;
    private DBProvider provider;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.setLogDir(getFilesDir());
    }

    public synchronized AbtoPhone getAbtoPhone() {
        if (abtoPhone == null) {
            abtoPhone = new AbtoPhone(this);
        }
        return abtoPhone;
    }

    public synchronized DBProvider getContentProvider() {
        if (provider == null) {
            provider = new DBProvider(this);
        }
        return provider;
    }
}
