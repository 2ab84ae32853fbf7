/*
 * Carries out the mask-detail POST request. Each post call builds headers that accept JSON and
 * copies in the stored language, platform and version values. It sends the given MultiValueMap as
 * a form body to /commitMaskDetail and returns the reply as BaseResult. Callers should call
 * setHeader beforehand. An error handler, when set, turns failures into a null result instead of
 * an exception.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.BaseResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class SubmitMaskInfoPostClient_
        implements SubmitMaskInfoPostClient
{
    /**
     * Header values keyed by name; only language, platform and version are read back by post.
     */
    private HashMap<String, String> availableHeaders;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;
    
    public SubmitMaskInfoPostClient_(final Context context) {
        this.availableHeaders = new HashMap<String, String>();
        this.rootUrl = "http://api.backend.example/AppServer";
        this.restTemplate = new RestTemplate();
        // Form and Jackson converters are appended after the defaults, so the map can be written
        // as a form and the JSON reply can be read.
        this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }
    
    @Override
    public void setHeader(final String name, final String value) {
        this.availableHeaders.put(name, value);
    }
    
    @Override
    public void setRestErrorHandler(final RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }
    
    @Override
    public BaseResult post(final MultiValueMap<String, String> multiValueMap) {
        try {
            final HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            // A single key can carry several values in the MultiValueMap, and each value is
            // written as its own form field. The target is the root plus /commitMaskDetail.
            return this.restTemplate.exchange(this.rootUrl.concat("/commitMaskDetail"), HttpMethod.POST, new HttpEntity<MultiValueMap<String, String>>(multiValueMap, httpHeaders), BaseResult.class).getBody();
        }
        catch (NestedRuntimeException ex) {
            // With no handler the exception is rethrown. With a handler, the handler is told and
            // post returns null.
            if (this.restErrorHandler == null) {
                throw ex;
            }
            this.restErrorHandler.onRestClientExceptionThrown(ex);
            return null;
        }
    }
}
