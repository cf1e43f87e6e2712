package com.quadevio;

public class EFASingleton {
	/**
     * Static field that stores reference to the one and only instance of the EFA 
     */
    private static EFA efa;
    
    /**
     * Private constructor prevents instantiation from other classes
     */
    private EFASingleton() { }
    
    /**
     * Returns reference to the only instance of the EFA. Creates instance, if necessary
     * or if the current driver session is gone.
     * 
     * @return reference to the EFA instance
     * @throws Exception
     */
    public static synchronized EFA getInstance() throws Exception {
    	// A null session id means the driver session has ended, so a new instance is built. The
    	// "platform" property is read again at each rebuild.
    	if ( (efa == null) || (efa.getDriver() != null && efa.getDriver().getSessionId() == null) ) {
    		efa = EFAFactory.getEFA(System.getProperty("platform"));
    	}
    	return efa;
    }
}
