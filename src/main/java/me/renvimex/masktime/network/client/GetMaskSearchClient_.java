/*
 * Searches masks by name one page at a time over HTTP GET and maps the JSON reply onto a
 * MaskListResult. Header values come from a map that setHeader fills and that get reads on every
 * call. get expands sign, key, pageNum and pageSize into the URL, sends the request through
 * RestTemplate and returns the body. A Spring NestedRuntimeException goes to the registered
 * RestErrorHandler when there is one, and is rethrown when there is not.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.bean.MaskListResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetMaskSearchClient_
        implements GetMaskSearchClient {

    private RestTemplate restTemplate;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    /**
     * Holds header values by name; a name never set reads back as null in get.
     */
    private HashMap<String,String> availableHeaders = new HashMap<>();

    public GetMaskSearchClient_(Context context) {
        rootUrl = "http://api.app-backend.example/AppServer";
        restTemplate = new RestTemplate();
        // Appends the Jackson converter so that exchange can read the JSON body as a
        // MaskListResult.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        // Storing the same name again replaces the earlier value.
        availableHeaders.put(headerName, headerValue);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public MaskListResult get(String sign, String key, String pageNum, String pageSize) {
        MaskListResult result_ = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", availableHeaders.get("language"));
            httpHeaders.set("platform", availableHeaders.get("platform"));
            httpHeaders.set("version", availableHeaders.get("version"));
            HttpEntity<?> requestHeadersEntity = new HttpEntity<>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("sign", sign);
            urlVariables.put("pageSize", pageSize);
            // Stored under "key" because the template's placeholder is {key}, even though the
            // query field is maskName; renaming one without the other leaves the placeholder with
            // no value.
            urlVariables.put("key", key);
            urlVariables.put("pageNum", pageNum);
            ResponseEntity<MaskListResult> responseEntity;
            // With key "rose", pageNum "1" and pageSize "10", the query after sign reads
            // maskName=rose&pageNum=1&pageSize=10.
            responseEntity = restTemplate.exchange(rootUrl + "/searchMask?sign={sign}&maskName={key}&pageNum={pageNum}&pageSize={pageSize}", HttpMethod.GET, requestHeadersEntity, MaskListResult.class, urlVariables);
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
