/*
 * Declares the request for the mask library of the user identified by sign as an annotated REST
 * interface, which GetUserMaskLibClient_ carries out; setRestErrorHandler comes from
 * RestClientErrorHandling.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.MaskInfosResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Paths below are appended to this root URL, and JSON replies are read with the Jackson converter.
 */
@Rest(rootUrl = "http://api.app-backend.example/AppServer", converters = {MappingJackson2HttpMessageConverter.class})
public interface GetUserMaskLibClient extends RestClientErrorHandling {
    // Only sign goes into the URL; the three listed headers must be stored with setHeader before
    // get is called.
    @Get("/listUserMaskLibrary?sign={sign}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    MaskInfosResult get(String sign);

    void setHeader(String name, String value);
}
