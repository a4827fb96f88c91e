/*
 * Holds an application id string, set at construction and returned by a package-visible getter.
 */
package io.caltevia.sdk;

public class App {

    private String id;

    public App(String id) {
        this.id = id;
    }

    protected String getId() {
        return id;
    }
}
