// Stand-in for xUtils3 (org.xutils): entry point of the view injector and the HTTP downloader.
package org.xutils;

/**
 * x.view() binds annotated views and click methods; x.http() downloads files.
 */
public final class x {

    private static final ViewInjector VIEW = new ViewInjector();
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }
}
