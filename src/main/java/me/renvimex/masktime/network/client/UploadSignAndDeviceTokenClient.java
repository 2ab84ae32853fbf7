/*
 * Declares the client that links a sign to a device token: a POST to /registerUserDevice with both
 * values in the query string, not in a body, plus the three required headers, reading a JSON
 * BaseResult.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.BaseResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.service.example/AppServer", converters = {FormHttpMessageConverter.class, MappingJackson2HttpMessageConverter.class})
public interface UploadSignAndDeviceTokenClient extends RestClientErrorHandling {

    // Stores a header value used by later post calls; unset required names are sent as null.
    void setHeader(String name, String value);

    // sign and deviceToken fill the same-named placeholders, e.g. s1 and t9 give
    // /registerUserDevice?sign=s1&deviceToken=t9.
    @Post("/registerUserDevice?sign={sign}&deviceToken={deviceToken}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    BaseResult post(String sign, String deviceToken);

}
