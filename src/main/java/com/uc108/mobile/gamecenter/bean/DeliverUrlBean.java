/*
 * Pairs a data string with its signature. toString joins them with no separator, so data "x" and
 * sign "y" print as "data = xsign = y".
 */
package com.uc108.mobile.gamecenter.bean;

import java.io.Serializable;

public class DeliverUrlBean implements Serializable {
  public String data;
  public String sign;

  public DeliverUrlBean(String data, String sign) {
    this.data = data;
    this.sign = sign;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("data = ").append(data).append("sign = ").append(sign);
    return stringBuilder.toString();
  }
}
