/*
 * Callbacks for the outcome of an error report: failure with optional text, success, or timeout.
 */
package br.com.obnelia.batepapo.old.model.business.reports

interface ReportsErrorModelListener {
  fun onReportError(text: String? =null)
  fun onReportSuccess()
  fun onReportTimeout()
}
