/*
 * release has an empty body, so calling it does nothing.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * Released by MainActivity when it stops; nothing creates one.
 */
public class PageCache {

    public void release() {
    }
}
