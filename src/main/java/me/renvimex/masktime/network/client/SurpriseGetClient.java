/*
 * Declares a GET client that sends a sign to /surprise and maps the JSON reply to BaseResult,
 * along with the header setter its requests read from.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.BaseResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(converters = { MappingJackson2HttpMessageConverter.class }, rootUrl = "http://api.backend.example/AppServer")
public interface SurpriseGetClient extends RestClientErrorHandling
{
    // The sign argument fills the {sign} placeholder. The language, platform and version headers
    // come from values stored with setHeader.
    @RequiresHeader({ "language", "platform", "version" })
    @Get("/surprise?sign={sign}")
    @Accept("application/json")
    BaseResult get(
            String sign);
    
    void setHeader(String name, String value);
}
