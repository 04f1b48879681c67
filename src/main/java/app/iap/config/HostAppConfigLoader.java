/*
 * Fetches the pay configuration for a condition and turns it into a HostAppConfig through a
 * flatMap chain. The queried IAPPage is logged, and its items are serialized to a private file.
 * The page is then paired with the scanned installed host apps, the processor builds the config
 * from the page, and the config is logged. Each helper gets the previous step's value plus the
 * loader itself. The helpers cast the loader to HostAppConfigLoaderImpl to reach its Context, so
 * the chain only runs on that implementation.
 */
package app.iap.config;

import android.content.Context;
import android.util.Log;

import app.iap.config.processor.HostAppConfigProcessor;
import app.iap.hostapp.HostAppScanner;
import app.iap.hostapp.IapConfigQuery;

import com.evdatro.android.iap.domain.value.HostAppConfig;
import com.evdatro.android.iap.domain.value.HostAppDetail;
import com.evdatro.android.iap.domain.value.HostAppDetailsCondition;
import com.evdatro.android.iap.domain.value.IAPPage;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.modeling.domain.service.impl.DefaultLogService;
import com.evdatro.android.unbreakable.Result;
import com.evdatro.android.unbreakable.Tuple2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Objects;

public interface HostAppConfigLoader {

    @SuppressWarnings("unchecked")
    default Result<ModelError, HostAppConfig> loadConfig(HostAppDetailsCondition condition){
        // The raw Result lets the untyped lambdas pass values along, and each helper casts v back
        // to the type the previous step produced.
        Result result = new IapConfigQuery()
                .queryIapConfig(condition)
                .flatMap(v -> logIapPage(this, v))
                .flatMap(v -> cacheItems(this, (IAPPage) v))
                .flatMap(v -> attachInstalledApps(this, (IAPPage) v))
                .flatMap(v -> buildConfig(this, (Tuple2) v))
                .flatMap(v -> logHostAppConfig(this, (HostAppConfig) v));
        return result;
    }
    private static Result logIapPage(HostAppConfigLoader self, IAPPage v) {
        return new DefaultLogService<>("LIB_IAP")
                .logM("hostAppConfig1:" + v.toString(), v);
    }
    private static Result cacheItems(HostAppConfigLoader self, IAPPage v) {
        Context context = ((HostAppConfigLoaderImpl) self).context;
        List<HostAppDetail> items = v.page.items;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier iap_config file, so only the latest item list is
            // kept.
            oos = new ObjectOutputStream(context.openFileOutput("iap_config", Context.MODE_PRIVATE));
            oos.writeObject(items);
            oos.flush();
            oos.close();
        } catch (FileNotFoundException e) {
            Log.e("iap_config", e.getMessage());
        } catch (IOException e) {
            Log.e("iap_config", e.getMessage());
        }
        // Write failures are only logged, so the page is passed on whether or not caching worked.
        return Result.lift(items).map(it -> v);
    }
    private static Result attachInstalledApps(HostAppConfigLoader self, IAPPage v) {
        Context context = ((HostAppConfigLoaderImpl) self).context;
        Objects.requireNonNull(context, "context should not be null");
        return Result.lift(HostAppScanner.getInstalledHostApps(context))
                .map(it -> Tuple2.with(v, it));
    }
    private static Result buildConfig(HostAppConfigLoader self, Tuple2 v) {

        return new HostAppConfigProcessor()
                .process(((IAPPage) v._1).page);
    }
    private static Result logHostAppConfig(HostAppConfigLoader self, HostAppConfig v) {
        return new DefaultLogService<>("LIB_IAP")
                .logM("hostAppConfig2:" + v.toString(), v);
    }
}
