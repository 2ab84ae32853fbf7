/*
 * Sends the forget-password form as one POST through a RestTemplate that has both form and JSON
 * converters. The form converter writes the MultiValueMap body, and Jackson decodes the BaseResult
 * reply. Headers are copied from the setHeader map on every call, so they must be set beforehand.
 * A registered RestErrorHandler swallows client exceptions and the method returns null. Otherwise
 * they propagate.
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
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class ForgetPasswordPostClient_
    implements ForgetPasswordPostClient
{

  /**
   * Header values by name. Only language, platform and version are placed on the POST.
   */
  private HashMap<String, String> availableHeaders;
  private RestErrorHandler restErrorHandler;
  private RestTemplate restTemplate;
  private String rootUrl;
  {
    availableHeaders = new HashMap<String, String>();
    rootUrl = "http://api.app.example/AppServer";
  }

  public ForgetPasswordPostClient_(Context context) {
    restTemplate = new RestTemplate();
    // The form converter lets the template write the MultiValueMap body as URL-encoded form data.
    // Jackson, added next, reads the JSON reply.
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
  }

  public void setHeader(String headerName, String headerValue) {
    availableHeaders.put(headerName, headerValue);
  }

  public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
    this.restErrorHandler = restErrorHandler;
  }

  @Override
  public BaseResult post(MultiValueMap<String,String> form) {
    BaseResult result = null;
    try {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.set("language", availableHeaders.get("language"));
      httpHeaders.set("platform", availableHeaders.get("platform"));
      httpHeaders.set("version", availableHeaders.get("version"));
      // No Content-Type is set, so the form converter chooses it. A form {"k": ["v1", "v2"]} is
      // sent as the body "k=v1&k=v2".
      HttpEntity<MultiValueMap<String,String>> httpRequestEntity = new HttpEntity<MultiValueMap<String,String>>(form,httpHeaders);
      ResponseEntity<BaseResult> responseEntity = restTemplate.exchange((rootUrl + "/forget_password"), HttpMethod.POST, httpRequestEntity, BaseResult.class);
      result = responseEntity.getBody();
    } catch (NestedRuntimeException e) {
      if (null!= restErrorHandler) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

}
