/*
 * Closed set of two link kinds, App and H5. Each parses a base URI once and builds the final link
 * by adding the pay order token as the ft query parameter.
 */
package com.evdatro.android.iap.domain.value;

import android.net.Uri;

public abstract class Scheme {
  /**
   * Private, so the nested App and H5 are the only subclasses.
   */
  private Scheme() {
  }

  public static Scheme  app(String u, PayOrderToken token) {
    return new App(u, token);
  }
  public static Scheme h5(String u, PayOrderToken token) {
    return new H5(u, token);
  }
  public abstract String url();

  public final static class App extends Scheme {
    public final Uri directUrl;
    public final PayOrderToken token;

    public App(String u, PayOrderToken token) {
      this.directUrl = Uri.parse(u);
      this.token = token;
    }
    
    @Override public String url() {
      // buildUpon starts a new builder from the parsed URI, so each url() call begins again from
      // directUrl and repeated calls never stack ft parameters; the builder also percent-encodes
      // the token.
      Uri.Builder builder = this.directUrl.buildUpon();
      builder.appendQueryParameter("ft", token.value);
      return builder.build().toString();
    }
  }
  public final static class H5 extends Scheme {
    public final Uri directUrl;
    public final PayOrderToken token;

    public H5(String u, PayOrderToken token) {
      this.directUrl = Uri.parse(u);
      this.token = token;
    }
    
    @Override public String url() {
      Uri.Builder builder = this.directUrl.buildUpon();
      builder.appendQueryParameter("ft", token.value);
      return builder.build().toString();
    }
  }
}
