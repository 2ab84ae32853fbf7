/*
 * Declares a GET client that asks /switchForAD for a setting tied to a version and maps the JSON
 * reply to SwitchResult, plus the header setter its requests use.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.SwitchResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(converters = { MappingJackson2HttpMessageConverter.class }, rootUrl = "http://api.backend.example/AppServer")
public interface SwitchADGetClient extends RestClientErrorHandling
{
    // The version argument fills the query parameter, while the version header comes separately
    // from setHeader, so the two values can differ.
    @RequiresHeader({ "language", "platform", "version" })
    @Get("/switchForAD?version={version}")
    @Accept("application/json")
    SwitchResult get(
            String version);
    
    void setHeader(String name, String value);
}
