package app.iap.config.processor;

import com.evdatro.android.iap.domain.value.HostAppConfig;
import com.evdatro.android.iap.domain.value.IAPPage;
import com.evdatro.android.iap.domain.value.SessionInfo;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.unbreakable.Result;

/**
 * Builds the HostAppConfig of the selection dialog from the cashdesk page.
 */
public class HostAppConfigProcessor {

    public Result<ModelError, HostAppConfig> process(IAPPage.Page page) {
        // A page without a section gets empty texts, which the dialog replaces with its own strings.
        return Result.trying(() -> HostAppConfig.with(page.items, page.loadingPic,
                        page.section != null ? page.section : new SessionInfo("", "", "")))
                .mapLeft(ModelError::fromLocalException);
    }
}
