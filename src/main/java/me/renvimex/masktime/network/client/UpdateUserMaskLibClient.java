/*
 * Declares a client that fetches a JSON list by GET from /maskList using sign and ids query
 * values, with error handling inherited from RestClientErrorHandling.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.UpdateUserMaskLibResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(converters = {
    MappingJackson2HttpMessageConverter.class
}, rootUrl = "http://api.app.example/AppServer")
public interface UpdateUserMaskLibClient
    extends RestClientErrorHandling
{

    // The sign and ids placeholders are filled from the get arguments of the same names.
    @Accept("application/json")
    @Get("/maskList?sign={sign}&ids={ids}")
    @RequiresHeader({
        "language", "platform", "version"
    })
    UpdateUserMaskLibResult get(String sign, String ids);

    void setHeader(String headerName, String headerValue);

}
