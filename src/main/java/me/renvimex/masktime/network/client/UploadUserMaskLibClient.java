/*
 * Declares the REST contract for updating a user's mask library: a JSON GET whose query carries
 * sign, a mask id and a start time, and which must send three named headers.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.BaseResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.appserver.example/AppServer",
        converters = { MappingJackson2HttpMessageConverter.class })
public interface UploadUserMaskLibClient
        extends RestClientErrorHandling
{
    @Accept("application/json")
    @Get("/updateUserMaskLibrary?sign={sign}&maskDetail.id={maskId}&start_time={startTime}")
    @RequiresHeader({"language", "platform", "version"})
    BaseResult get(String sign, String maskId, String startTime);

    // Stores a header value by name. get sends only the entries named in RequiresHeader.
    void setHeader(String name, String value);

}
