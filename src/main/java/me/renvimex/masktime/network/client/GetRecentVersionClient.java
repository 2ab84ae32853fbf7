/*
 * Declares the latest-version lookup for a channel as an annotated REST interface, which
 * GetRecentVersionClient_ carries out; setRestErrorHandler comes from RestClientErrorHandling.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.bean.VersionInfoResult;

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
public interface GetRecentVersionClient extends RestClientErrorHandling {
    // No sign is sent here; channel alone goes into the query, and the listed headers still come
    // from setHeader.
    @Get("/versionInfo?channel={channel}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    VersionInfoResult get(String channel);

    void setHeader(String name, String value);
}
