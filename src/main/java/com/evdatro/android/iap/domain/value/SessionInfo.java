/*
 * Immutable texts for a session section: title, icon and button.
 */
package com.evdatro.android.iap.domain.value;

import java.util.Objects;

public final class SessionInfo {
  public final String title;
  public final String icon;
  public final String button;

  public SessionInfo(String title, String icon, String button) {
    this.title = title;
    this.icon = icon;
    this.button = button;
  }

  public static SessionInfo with(String title, String button) {
    Objects.requireNonNull(title, "SessionInfo: title should not be null");
    Objects.requireNonNull(button, "SessionInfo: button should not be null");
    // with() requires title and button and always sets icon to the fixed string "1"; the
    // constructor checks nothing.
    return new SessionInfo(title, "1",button);
  }

}
