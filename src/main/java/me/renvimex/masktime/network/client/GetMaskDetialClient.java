/*
 * Declares a JSON GET endpoint at /maskInfo that returns a MaskDetailResult for a sign value and a
 * maskDetailId. Callers supply the three required headers through setHeader.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.bean.MaskDetailResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.app.example/AppServer", converters = { MappingJackson2HttpMessageConverter.class })
public interface GetMaskDetialClient extends RestClientErrorHandling {

  // Both arguments fill same-named query placeholders. Headers are taken from values stored
  // through setHeader before the call.
  @Get("/maskInfo?sign={sign}&maskDetailId={maskDetailId}")
  @Accept("application/json")
  @RequiresHeader({"language", "platform", "version"})
  MaskDetailResult get(String sign, String maskDetailId);

  void setHeader(String headerName, String headerValue);

}
