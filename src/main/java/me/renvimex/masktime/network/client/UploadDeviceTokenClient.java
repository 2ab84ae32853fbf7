/*
 * Declares the client that registers a device: form fields are POSTed to /register_from_device
 * with the language, platform and version headers, and the JSON reply is read as UserInfoResult.
 * UploadDeviceTokenClient_ carries out the request.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.UserInfoResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;

@Rest(rootUrl = "http://api.service.example/AppServer", converters = {FormHttpMessageConverter.class,
        MappingJackson2HttpMessageConverter.class})
public interface UploadDeviceTokenClient extends RestClientErrorHandling {
    // Stores a header for later post calls; if one of the three required names is never set, post
    // sends null for it.
    void setHeader(String name,String value);

    @Post("/register_from_device")
    @Accept("application/json")
    @RequiresHeader({"language", "platform","version"})
    UserInfoResult post(MultiValueMap<String,String> value);
}
