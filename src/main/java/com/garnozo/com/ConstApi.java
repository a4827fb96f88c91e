package com.garnozo.com;

/**
 * Address of the PHP API that the loopj calls reach. Callers add the request type as the
 * "request_for" parameter.
 */
public class ConstApi {

    public static final String Baseurl = "http://health-api.example/api.php";
}
