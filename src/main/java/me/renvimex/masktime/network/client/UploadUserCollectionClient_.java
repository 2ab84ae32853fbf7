/*
 * Adds a mask to the user's collection with a GET whose query string is expanded from sign and
 * maskId, and returns the JSON reply as BaseResult. Header values are copied from the map that
 * setHeader fills, so they must be stored before get is called. Template exceptions go to a
 * registered RestErrorHandler, or out to the caller when none is set.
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
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UploadUserCollectionClient_
implements UploadUserCollectionClient {
    private RestTemplate restTemplate;
    private String rootUrl;
    /**
     * Shared header store: setHeader writes it and get reads the three required names from it.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Null until setRestErrorHandler runs; while null, get rethrows template failures.
     */
    private RestErrorHandler restErrorHandler;

    public UploadUserCollectionClient_(Context context) {
        this.availableHeaders = new HashMap<String, String>();
        this.rootUrl = "http://api.service.example/AppServer";
        this.restTemplate = new RestTemplate();
        // A single JSON converter, enough for a bodiless GET with a JSON reply.
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        this.availableHeaders.put(headerName, headerValue);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public BaseResult get(String sign, String maskId) {
        BaseResult _result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Null when setHeader was never called for this name.
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            // The GET carries headers only, with no body.
            HttpEntity<Object> requestEntity = new HttpEntity<>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<>();
            urlVariables.put("sign", sign);
            // Keyed by the placeholder name maskId, which lands in the maskDetail.id parameter.
            urlVariables.put("maskId", maskId);
            // For sign abc and maskId 7 this expands to
            // .../commitMaskCollection?sign=abc&maskDetail.id=7.
            ResponseEntity<BaseResult> _response = this.restTemplate.exchange(this.rootUrl.concat("/commitMaskCollection?sign={sign}&maskDetail.id={maskId}"), HttpMethod.GET, requestEntity, BaseResult.class, urlVariables);
            _result = _response.getBody();
        } catch (NestedRuntimeException e) {
            // Once the handler has the exception, get returns the initial null.
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }
}
