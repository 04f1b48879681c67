/*
 * Builds the queryIapConfig request from the condition's challenge fields and order token, sends
 * it without authentication, and returns the response body as an IAPPage.
 */
package app.iap.hostapp;

import com.evdatro.android.iap.domain.value.HostAppDetailsCondition;
import com.evdatro.android.iap.domain.value.IAPPage;
import com.evdatro.android.iap.domain.value.IapChallenge;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.network.CGS;
import com.evdatro.android.network.domain.value.CGSEndpoint;
import com.evdatro.android.network.domain.value.CGSRequest;
import com.evdatro.android.network.domain.value.CGSResponse;
import com.evdatro.android.unbreakable.Result;

import java.util.HashMap;

public class IapConfigQuery {

    public Result<ModelError, IAPPage> queryIapConfig(HostAppDetailsCondition condition) {
        IapChallenge iapChallenge = new IapChallenge(condition.iapPartnerId.value,
                condition.iapDeviceId.value,
                condition.iapSign.value,
                condition.iapAppId.value
        );
        // The body carries the platform tag, the pay order token and the challenge object built
        // from the partner, device, sign and app ids.
        HashMap<String, Object> map = new HashMap<>();
        map.put("platform", "ANDROID");
        map.put("token",condition.payOrderToken.value);
        map.put("iapChallenge",iapChallenge );

        CGSRequest cgsRequest = CGSRequest.with(CGSEndpoint.with("/cashdesk/u/queryIapConfig"),
                map);
        // mapLeft turns the network error type into ModelError so the result matches the declared
        // signature.
        return CGS.unAuthCall(cgsRequest, IAPPage.class)
                .flatMap(CGSResponse::safeGetBody)
                .mapLeft(ModelError::fromNetworkError);
    }

}
