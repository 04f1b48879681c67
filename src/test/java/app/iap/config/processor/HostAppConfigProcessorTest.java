/*
 * Tests HostAppConfigProcessor on pages built by one helper: a full page passes items and section
 * through by reference, a null section gets empty texts, and null items give a left instead of a
 * thrown exception.
 */
package app.iap.config.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdatro.android.iap.domain.value.HostAppConfig;
import com.evdatro.android.iap.domain.value.HostAppDetail;
import com.evdatro.android.iap.domain.value.IAPPage;
import com.evdatro.android.iap.domain.value.SessionInfo;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.unbreakable.Result;

import org.junit.Test;

import java.util.Collections;

public class HostAppConfigProcessorTest {

    /**
     * Builds a page with one wallet item and the given section; callers pass null or change fields
     * afterwards to reach the edge cases.
     */
    private static IAPPage.Page page(SessionInfo section) {
        IAPPage.Page page = new IAPPage.Page();
        page.items = Collections.singletonList(new HostAppDetail("1.0", "com.example.wallet"));
        page.loadingPic = "loading.png";
        page.section = section;
        return page;
    }

    @Test
    public void buildsConfigFromPage() {
        IAPPage.Page page = page(SessionInfo.with("Pay with", "Go"));
        HostAppConfig config = new HostAppConfigProcessor().process(page).rightValue().unsafeGet();
        // assertSame checks that the config keeps the page's own list and section, not copies.
        assertSame(page.items, config.items);
        assertEquals("loading.png", config.loadingPic);
        assertSame(page.section, config.section);
    }

    @Test
    public void pageWithoutSectionGetsEmptyTexts() {
        HostAppConfig config = new HostAppConfigProcessor().process(page(null)).rightValue().unsafeGet();
        // Both texts come from the processor's new SessionInfo("", "", "") default.
        assertEquals("", config.section.title);
        assertEquals("", config.section.button);
    }

    @Test
    public void pageWithoutItemsIsAnError() {
        IAPPage.Page page = page(SessionInfo.with("Pay with", "Go"));
        // Items are cleared after building, so the build fails inside Result.trying, which yields
        // the left asserted below.
        page.items = null;
        Result<ModelError, HostAppConfig> result = new HostAppConfigProcessor().process(page);
        assertFalse(result.rightValue().isSome());
        assertTrue(result.leftValue().isSome());
    }
}
