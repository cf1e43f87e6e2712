package com.quadevio.sfAPItest;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Essa classe controla fluxo de dados do workbook de dados, tanto no sentido de leitura
 * dos dados do(s) objeto(s) a serem operados, como no sentido de reportar o resultado
 * das operações.
 */
public class ObjectData
{
	private static Logger log = Logger.getLogger(ObjectData.class);

	/**
	 * Nome do objeto do salesforce.
	 */
	private String objectName;
	
	/**
	 * Dados que estão na tabela referentes ao objeto.
	 */
	private ArrayList<ArrayList<String>> dados;
	
	/**
	 * Mensagem de erro quando a aplicação não conseguiu processar o workbook
	 */
	private String message="";
	
	/**
	 * Objeto de controle do workbook digital (xls)
	 */
	private Workbook wb;

	/**
	 * Nome do arquivo, útil na hora da escrita.
	 */
	String nomeArquivo;
	
	public ObjectData(String objectName)
	{
		this.objectName=objectName;
		dados = new ArrayList<ArrayList<String>>();
	}
	
	/**
	 * Abre o fluxo de leitura do workbook, ler os dados para a memória para depois operar com eles, e 
	 * fecha o fluxo.
	 * @param nomeArquivoExcel
	 */
	public boolean open(String nomeArquivoExcel)
	{
		// Kept so close() rewrites this same file.
		nomeArquivo = nomeArquivoExcel;
		boolean toRet = false;
		FileInputStream fis = null;
		try 
		{
			fis = new FileInputStream(nomeArquivo);
			wb = WorkbookFactory.create(fis);
		} 
		catch (EncryptedDocumentException e) //Excpetion: documento criptografado
		{
			log.error("A planilha est\ufffd criptografada, n\ufffdo foi poss\ufffdvel abri-la.");
			message=e.getMessage();
			e.printStackTrace();
			IOUtils.closeQuietly(fis);
			return toRet;
		} 
		catch (InvalidFormatException e) //Exception: documento inválido
		{
			log.error("A planilha de dados est\ufffd em um formato inv\ufffdlido, n\ufffdo foi poss\ufffdvel abri-la.");
			message=e.getMessage();
			e.printStackTrace();
			IOUtils.closeQuietly(fis);
			return toRet;
		}
		catch (IOException e) //Exception: erro de IO
		{
			log.error("Erro ao abrir o arquivo de dados. Mensagem: "+e.getMessage());
			message=e.getMessage();
			e.printStackTrace();
			IOUtils.closeQuietly(fis);
			return toRet;
		}
		
		// Only the first sheet is read. writeStringValue also writes only to the first sheet.
		Sheet sheetData = wb.getSheetAt(0);
		if(sheetData==null)
		{
			log.error("N\ufffdo foi poss\ufffdvel encontrar uma planilha com dados no workbook.");
			return toRet;
		}
		
		int ctr=0;
		boolean continua;
		do
		{
			continua =false;
			// The index is incremented before the first read, so row 0 is never loaded and data
			// starts at row 1.
			ctr++;
			Row dataRow = sheetData.getRow(ctr);
			if(dataRow!=null)
			{
				String id = this.readStringValue(dataRow.getCell(0));
				String name = this.readStringValue(dataRow.getCell(1));
				String abrev = this.readStringValue(dataRow.getCell(2));
				// Reading stops at the first missing row or at the first row whose cells 0 to 2
				// all read as null. Later rows are ignored even if they hold data. Each entry has
				// exactly three strings, and any of them may be null. Entries are appended, so
				// calling open twice accumulates rows.
				if(id!=null || name!=null || abrev!=null)
				{
					// The method returns true only if at least one row was loaded.
					toRet=true;
					continua=true;
					ArrayList<String> dadosLinha = new ArrayList<String>();
					dadosLinha.add(id);
					dadosLinha.add(name);
					dadosLinha.add(abrev);
					dados.add(dadosLinha);
				}
			}
		}while(continua);
		
		try 
		{
			fis.close();
		} catch (IOException e) 
		{
			log.warn("N\ufffdo foi poss\ufffdvel fechar o handler de input da planilha com os dados.");
			e.printStackTrace();
		}
		return toRet;
	}
	
	/**
	 * insere a mensagem de condição de sucesso na célula correta de acordo com o DML utilizado.
	 * @param row
	 * @param col
	 * @param valor
	 */
	public boolean writeStringValue(int row, int col, String valor)
	{
		// This needs a successful open(). The change stays in memory until close() writes it out.
		Sheet sheet = wb.getSheetAt(0);
		boolean toRet=false;
		if(sheet!=null)
		{
			Row targetRow = sheet.getRow(row);
			Cell targetCell = targetRow.getCell(col);
			// An empty cell may not exist yet, so it is created before writing.
			if(targetCell==null)
				targetCell = targetRow.createCell(col);
			targetCell.setCellValue(valor);
			toRet=true;
		}
		return toRet;
	}
	
	/**
	 * Fecha o fluxo de escrita para o arquivo excel e garante que ele será atualizado.
	 * Certificar-se de que o worksheet e row estão corretamente posicionados antes de invocar
	 * o método.
	 */
	public boolean close()
	{
		
		try (FileOutputStream fos = new FileOutputStream(nomeArquivo))
		{
			// This overwrites the file given to open() with the in-memory workbook. The workbook
			// is then closed, so writing again needs a new open().
			wb.write(fos);
			fos.close();
			wb.close();
			return true;			
		} catch (IOException e) 
		{
			log.warn("N\ufffdo foi poss\ufffdvel fechar a planilha com os dados; pode ser que ela n\ufffdo tenha sido atualizada.");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Ler o valor da célula no formato String.
	 * @param cell
	 */
	public String readStringValue(Cell cell)
	{
		if(cell==null)
			return null;
		String toRet;
		switch (cell.getCellType()) {
	    // This returns the formula text, not its computed result.
	    case Cell.CELL_TYPE_FORMULA:
	        toRet = cell.getCellFormula();
	        break;
	    case Cell.CELL_TYPE_NUMERIC:
	        if (DateUtil.isCellDateFormatted(cell))
	            toRet = cell.getDateCellValue().toString();
	        else
	        	toRet = String.valueOf(cell.getNumericCellValue());
	        break;
	    case Cell.CELL_TYPE_STRING:
	        toRet =cell.getRichStringCellValue().getString();
	        break;
	    case Cell.CELL_TYPE_BOOLEAN:
	    	toRet = Boolean.valueOf(cell.getBooleanCellValue()).toString();
	        break;
	    // Blank and error cells give null. In open() this can end the read loop.
	    default:
	    	toRet = null;
		}
		return toRet;
	}

	public String getObjectName() 
	{
		return objectName;
	}

	public void setObjectName(String objectName) 
	{
		this.objectName = objectName;
	}

	public String getMessage() 
	{
		return message;
	}

	public ArrayList<ArrayList<String>> getDados() 
	{
		return dados;
	}

	public void setDados(ArrayList<ArrayList<String>> dados) 
	{
		this.dados = dados;
	}
	
	
	
}
