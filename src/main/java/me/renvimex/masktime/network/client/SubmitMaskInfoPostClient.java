/*
 * Declares a POST client that submits form fields to /commitMaskDetail and maps the JSON reply to
 * BaseResult, plus the header setter whose values each request carries.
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
import org.springframework.util.MultiValueMap;

/**
 * The form converter writes the MultiValueMap body and the Jackson converter reads the reply;
 * dropping either would leave one direction with no converter listed here.
 */
@Rest(converters = { FormHttpMessageConverter.class, MappingJackson2HttpMessageConverter.class }, rootUrl = "http://api.backend.example/AppServer")
public interface SubmitMaskInfoPostClient extends RestClientErrorHandling
{
    // The three listed headers are read from values stored with setHeader. The multiValueMap
    // argument becomes the request body.
    @RequiresHeader({ "language", "platform", "version" })
    @Post("/commitMaskDetail")
    @Accept("application/json")
    BaseResult post(
            MultiValueMap<String, String> multiValueMap);
    
    void setHeader(String name, String value);
}
