/*
 * Type of a Feature's featureType field; nothing reads into it.
 */
package com.altefen.bean;

public class FeatureType {
}
