/*
 * Declares the paged search for masks by name as an annotated REST interface, which
 * GetMaskSearchClient_ carries out; setRestErrorHandler comes from RestClientErrorHandling.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.bean.MaskListResult;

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
public interface GetMaskSearchClient extends RestClientErrorHandling {
    // The key parameter fills the maskName query field through the {key} placeholder; the listed
    // headers must be stored with setHeader beforehand.
    @Get("/searchMask?sign={sign}&maskName={key}&pageNum={pageNum}&pageSize={pageSize}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    MaskListResult get(String sign, String key, String pageNum, String pageSize);

    void setHeader(String name, String value);
}
