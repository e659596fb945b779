package unnamed;

/**
 * The columns of a scan item read from the survey's own properties: where in the site the
 * scan was taken, when, and with which scanner.
 */
public enum SurveyField implements Action2
{
	/**
	 * Action2 must declare no abstract method, since these constants implement none.
	 */
	SURVEY_NAME,
	EDF_PALIER,
	EDF_CNPE,
	EDF_TRANCHE,
	EDF_BATIMENT,
	EDF_PLANCHER,
	EDF_LOCAL,
	EDF_INDEX,
	EDF_NIVEAU,
	EDF_DED,
	EDF_DATESCAN,
	SCANNER_MODEL
}
