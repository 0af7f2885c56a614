package com.zoho.creator.framework.model.components.form

import android.location.Location

class ZCGeoFence(
    private val centerLocation: Location?,
    private val radius: Double,
    private val unit: String,
    private val errorMessageToDisplayWhenOutsideGeofencingArea: String
){
    companion object {
        /**
         * Unit codes must match exactly, case included; any other value gives a zero radius.
         */
        private const val KILOMETER = "K"
        private const val NAUTICAL_MILE = "N"
        private const val MILE = "M"
    }

    fun getErrorMessageToDisplayWhenOutsideGeofencingArea(): String {
        return errorMessageToDisplayWhenOutsideGeofencingArea
    }

    /**
     * convert the radius into Meters and returns the converted value
     * @return Double - return the radius value, or 0.0 for an unknown unit
     */
    private fun getGeoFenceRadiusInMeters(): Double {
        return when {
            unit == KILOMETER -> radius * 1000
            unit == NAUTICAL_MILE -> radius * 1852
            unit == MILE -> radius * 1609.344
            else -> 0.0
        }
    }

    /**
     * checks the given location object is exceeding radius of the georange value
     * @param currentLocation - location to verify
     * @return Boolean - true - if the given location object is within the given georange value
     *                   false - if the given location object is exceeding the given georange value
     */
    fun isLocationWithinTheGeoRange(currentLocation: Location): Boolean {
        if (centerLocation != null) {
            // distanceTo returns meters, so both sides compare in meters, and a point exactly on
            // the boundary counts as inside. With an unknown unit the radius is 0.0, so only the
            // center itself passes.
            return centerLocation.distanceTo(currentLocation) <= getGeoFenceRadiusInMeters()
        }
        else {
            throw RuntimeException("Center Location Object is null");
        }
    }
}
