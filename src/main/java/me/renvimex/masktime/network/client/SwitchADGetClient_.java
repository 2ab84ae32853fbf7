/*
 * Carries out the /switchForAD GET request. Each get call builds headers that accept JSON and
 * copies in the stored language, platform and version values. It places the version argument in
 * the query and returns the reply body as SwitchResult. Headers must be stored with setHeader
 * first. An error handler, when present, turns failures into a null result.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.SwitchResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SwitchADGetClient_
        implements SwitchADGetClient
{
    /**
     * Header values keyed by name; get reads back only language, platform and version.
     */
    private HashMap<String, String> availableHeaders;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;
    
    public SwitchADGetClient_(final Context context) {
        this.availableHeaders = new HashMap<String, String>();
        this.rootUrl = "http://api.backend.example/AppServer";
        this.restTemplate = new RestTemplate();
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
    public SwitchResult get(final String version) {
        try {
            final HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            // This version header comes from the stored map, not from the method's version
            // argument.
            httpHeaders.set("version", this.availableHeaders.get("version"));
            final HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
            final HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            // For example, version 2.1 gives .../AppServer/switchForAD?version=2.1 after template
            // expansion.
            urlVariables.put("version", version);
            return this.restTemplate.exchange(this.rootUrl.concat("/switchForAD?version={version}"), HttpMethod.GET, httpEntity, SwitchResult.class, urlVariables).getBody();
        }
        catch (NestedRuntimeException ex) {
            // Without a handler the exception propagates. With one, the handler is told and get
            // returns null, which callers must handle.
            if (this.restErrorHandler == null) {
                throw ex;
            }
            this.restErrorHandler.onRestClientExceptionThrown(ex);
            return null;
        }
    }
}
