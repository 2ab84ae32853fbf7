/*
 * Fetches user info from the app server and maps the JSON reply onto a UserInfoResult. The header
 * map filled by setHeader supplies the language, platform and version headers at call time. The
 * sign argument is placed into the query by exchange. A Spring exception is rethrown, or handed to
 * an installed RestErrorHandler, in which case the method returns null.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.UserInfoResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UserInfoGetClient_
        implements UserInfoGetClient
{

    /**
     * A put under an existing name replaces the old value. Only three fixed names are read back.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private RestErrorHandler restErrorHandler;
    private String rootUrl = "http://api.appserver.example/AppServer";
    private RestTemplate restTemplate = new RestTemplate();

    public UserInfoGetClient_(Context context) {
        // Appends the Jackson converter so the JSON body can become a UserInfoResult.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public UserInfoResult get(String sign) {
        UserInfoResult _result = null;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Headers are read at call time, so a setHeader made after construction still takes
            // effect on the next get.
            requestHeaders.set("language", availableHeaders.get("language"));
            requestHeaders.set("platform", availableHeaders.get("platform"));
            requestHeaders.set("version", availableHeaders.get("version"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("sign", sign);
            // The {sign} placeholder is filled from the sign map entry.
            ResponseEntity<UserInfoResult> _responseEntity = restTemplate.exchange(rootUrl+"/userInfo?sign={sign}", HttpMethod.GET, requestEntity, UserInfoResult.class, urlVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            // With no handler the exception propagates. With a handler it is reported and null is
            // returned.
            if (restErrorHandler == null) {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        return _result;
    }

}
