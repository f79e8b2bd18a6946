/*
 * Converts a Duration to int milliseconds and drops the sub-millisecond nanos.
 */
package com.cucumber.service;

import com.cucumber.Duration;

class Helper {

    public static int getMilliseconds(Duration duration){
        return duration.getSeconds()*1000+duration.getNano()/1000000;
    }

}
