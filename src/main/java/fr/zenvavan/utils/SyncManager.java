/*
 * Declares a two-call contract with no implementation or call order enforced here.
 */
package fr.zenvavan.utils;

/**
 * Started and stopped with the list screen.
 */
public interface SyncManager {

    void resume();

    void stop();
}
