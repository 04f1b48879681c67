/*
 * Declares no methods, so any class can implement it as a marker.
 */
package app.pay.select;

public interface DownloadCallback {
}
