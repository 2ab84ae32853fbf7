/*
 * Fetches one mask's details over HTTP GET and maps the JSON reply onto a MaskInfoResult.
 * setHeader fills a map that get reads on every call, so header values stored after construction
 * apply to all later requests. get builds the headers, lets RestTemplate expand sign and barCode
 * into the URL, and returns the reply body. A Spring NestedRuntimeException goes to the registered
 * RestErrorHandler when there is one, and is rethrown when there is not.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.MaskInfoResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetMaskInfoClient_
        implements GetMaskInfoClient {

    private RestTemplate restTemplate;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    /**
     * Holds header values by name; a name never passed to setHeader reads back as null in get.
     */
    private HashMap<String,String> availableHeaders = new HashMap<>();

    public GetMaskInfoClient_(Context context) {
        rootUrl = "http://api.app-backend.example/AppServer";
        restTemplate = new RestTemplate();
        // Adds the Jackson converter to RestTemplate's list so that exchange can turn the JSON
        // body into a MaskInfoResult.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        // A second call with the same name replaces the earlier value.
        availableHeaders.put(headerName, headerValue);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public MaskInfoResult get(String sign, String barCode) {
        MaskInfoResult result_ = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", availableHeaders.get("language"));
            httpHeaders.set("platform", availableHeaders.get("platform"));
            httpHeaders.set("version", availableHeaders.get("version"));
            HttpEntity<?> requestHeadersEntity = new HttpEntity<>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("sign", sign);
            urlVariables.put("barCode", barCode);
            ResponseEntity<MaskInfoResult> responseEntity;
            // Placeholders are matched to urlVariables by name, so sign "a1" and barCode "690"
            // give rootUrl + "/maskDetail?sign=a1&barCode=690".
            responseEntity = restTemplate.exchange(rootUrl + "/maskDetail?sign={sign}&barCode={barCode}", HttpMethod.GET, requestHeadersEntity, MaskInfoResult.class, urlVariables);
            result_ = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            // With a handler set, the exception is only reported and result_ stays null, so get
            // returns null.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

}
