package fr.zenvavan.utils;

/**
 * Referenced by MainActivity as a type only; nothing creates one.
 */
public class CacheHelper {
}
