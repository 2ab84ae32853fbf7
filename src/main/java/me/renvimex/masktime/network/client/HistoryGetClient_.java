/*
 * Implements the history client with a Spring RestTemplate. setHeader fills a shared map. get
 * builds fresh headers from three of those entries, fills the sign into the URL template, and
 * decodes the JSON body into a HistoryResult. Failures go either to the error handler, if one is
 * set, or back to the caller. Headers and handler are read when get runs, so set them first.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.renvimex.masktime.network.result.HistoryResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class HistoryGetClient_
        implements HistoryGetClient {
  private RestTemplate restTemplate;

  /**
   * Stores header values by name. get reads back only language, platform and version, so any other
   * names stored here are never sent.
   */
  private HashMap<String, String> availableHeaders;

  private String rootUrl;

  private RestErrorHandler restErrorHandler;

  /**
   * The Jackson converter is appended after RestTemplate's default converters so that JSON bodies
   * can be read into result classes.
   */
  public HistoryGetClient_(Context context) {
    availableHeaders = new HashMap<>();
    rootUrl = "http://api.appserver.example/AppServer";
    restTemplate = new RestTemplate();
    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
  }

  @Override
  public void setHeader(String headerName, String headerValue) {
    // A repeated name overwrites the earlier value, so the latest call wins.
    availableHeaders.put(headerName, headerValue);
  }

  @Override
  public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
    this.restErrorHandler = restErrorHandler;
  }

  @Override
  public HistoryResult get(String sign) {
    // Stays null when the handler consumes a failure, so callers that install a handler must check
    // for a null result.
    HistoryResult result = null;
    try {
      HttpHeaders httpHeaders = new HttpHeaders();
      List<MediaType> acceptableMediaTypes = new ArrayList<>();
      acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
      httpHeaders.setAccept(acceptableMediaTypes);
      // Values are looked up per call, so a setHeader made any time before get still takes effect.
      httpHeaders.set("language", availableHeaders.get("language"));
      httpHeaders.set("platform", availableHeaders.get("platform"));
      httpHeaders.set("version", availableHeaders.get("version"));
      HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
      HashMap<String, Object> urlVariables = new HashMap<>();
      urlVariables.put("sign", sign);
      // RestTemplate replaces {sign} with the map entry whose key matches the placeholder text.
      // Renaming one without the other breaks expansion.
      ResponseEntity<HistoryResult> responseEntity = restTemplate.exchange(rootUrl + "/maskTime?sign={sign}", HttpMethod.GET, httpEntity, HistoryResult.class, urlVariables);
      result = responseEntity.getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler != null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        // With no handler installed, the exception reaches the caller unchanged.
        throw e;
      }
    }
    return result;
  }

}
