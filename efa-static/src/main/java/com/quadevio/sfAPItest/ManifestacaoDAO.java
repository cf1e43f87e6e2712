/*
 * Holds one fixed set of string values for a record, each set by its field initializer and read
 * back through a getter. There are no setters and the constructor does nothing, so every instance
 * returns the same values, and changing one means editing its initializer.
 */
package com.quadevio.sfAPItest;

public class ManifestacaoDAO 
{
	private String Description = "Descri\ufffd\ufffdo da manifesta\ufffd\ufffdo - alterada";
	private String FECHAR_EM_TEMPO_DE_ATENDIMENTO__c = "N\ufffdo";
	private String FORMA_DE_CONTATO__c = "Telefone";
	private String Origin  = "Totem";
	private String SUBTIPO__c = "Central Sa\ufffdde";
	private String TIPO__c = "Canais de Contato com a Cia.";
	private String Type = "Sa\ufffdde";
	private String Subject = "Assunto da manifesta\ufffd\ufffdo";
	/**
	 * The three identifier fields below are fixed literals, not looked up, so every caller gets
	 * these exact values.
	 */
	private String AccountId = "001m000000Qq34VAAR";
	private String OwnerId = "00G31000004VhorEAC";
	private String RecordTypeId = "01231000001IcUxAAK";

	
	/**
	 * Empty on purpose: all state comes from the field initializers, which run before this body.
	 */
	public ManifestacaoDAO() 
	{

	}


	
	public String getAccountId() 
	{
		return AccountId;
	}

	public String getDescription() 
	{
		return Description;
	}

	public String getFECHAR_EM_TEMPO_DE_ATENDIMENTO__c() 
	{
		return FECHAR_EM_TEMPO_DE_ATENDIMENTO__c;
	}

	public String getFORMA_DE_CONTATO__c() 
	{
		return FORMA_DE_CONTATO__c;
	}

	public String getOrigin() 
	{
		return Origin;
	}

	public String getOwnerId() 
	{
		return OwnerId;
	}

	public String getRecordTypeId() 
	{
		return RecordTypeId;
	}

	public String getSUBTIPO__c() 
	{
		return SUBTIPO__c;
	}

	public String getTIPO__c() 
	{
		return TIPO__c;
	}

	public String getType() 
	{
		return Type;
	}
	public String getSubject()
	{
		return Subject;
	}
	

}
