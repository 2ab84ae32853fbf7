/*
 * Declares the client that reports wrong mask info with a GET to /commitIncorrectInfo, passing
 * sign and the mask id as query parameters with the three required headers and reading a JSON
 * BaseResult.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.BaseResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl =  "http://api.service.example/AppServer", converters =  MappingJackson2HttpMessageConverter.class)
public interface UploadErrorMaskInfoClient extends RestClientErrorHandling {
    void setHeader(String name,String value);

    /**
     * The {maskId} placeholder fills the foreignId parameter, so sign abc and maskId 42 give
     * /commitIncorrectInfo?sign=abc&foreignId=42.
     */
    @Get("/commitIncorrectInfo?sign={sign}&foreignId={maskId}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    BaseResult get(String sign,String maskId);

}
