/*
 * Declares a metrics track named "home" that adds no parameters of its own.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.home

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class HomeMetricsTrack: MetricsSendTrackBaseBean(trackName = "home")
