/*
 * Metrics event with the fixed track name "apelido_seguranca_captcha" and no parameters of its
 * own.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

public class SecurityCaptchaMetricsTrack : MetricsSendTrackBaseBean("apelido_seguranca_captcha")
