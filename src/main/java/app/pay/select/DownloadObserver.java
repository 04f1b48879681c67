/*
 * Marker interface with no methods, so implementing it adds only a type.
 */
package app.pay.select;

public interface DownloadObserver {
}
