/*
 * The activity argument is ignored, and no field keeps it.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * Made by MainActivity on API 18 and up with only the activity; it sets nothing up.
 */
public class NotificationSetup {

    public NotificationSetup(MainActivity activity) {
    }
}
