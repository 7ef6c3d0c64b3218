/*
 * Carries no data fields, only a final link back to its owning response.
 */
package com.zaltefen.response;

class AISMpayMobileResult {	
    final AISMpayMobileResponse response;

    private AISMpayMobileResult(AISMpayMobileResponse response) {
      this.response = response;
    }
}
