/*
 * Receives REST client exceptions reported through the AndroidAnnotations RestErrorHandler
 * interface and prints each one's toString to standard output with a fixed prefix, without
 * rethrowing.
 */
package me.renvimex.masktime.network;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class BaseErrorHandler implements RestErrorHandler{

    public BaseErrorHandler() {
    }

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        System.out.println("MaskTime Network Error: " + e.toString());
    }
}
