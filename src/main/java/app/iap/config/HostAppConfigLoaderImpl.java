/*
 * Supplies the Context that the loader's default pipeline reaches by casting to this class.
 */
package app.iap.config;

import android.content.Context;

public class HostAppConfigLoaderImpl implements HostAppConfigLoader{

    public final Context context;
    public HostAppConfigLoaderImpl(Context context){
        this.context=context;
    }
}
