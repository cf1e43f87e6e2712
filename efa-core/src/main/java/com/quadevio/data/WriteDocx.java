/*
 * Builds a Word evidence report for one test execution from a template file, using Apache POI.
 * Callers queue step records through setListSteps(String[]) before calling writeDocx. writeDocx
 * then reads the run's name, date, time, expected result and verdict. It next opens the template,
 * appends one picture and one 2x2 table per step that has an image, and fills placeholder tokens
 * in the template's tables. Last, it writes the result to the repository folder. The fields carry
 * state between these calls, so addSteps, replaceDoc and whriteDoc depend on writeDocx having set
 * them first.
 */
package com.quadevio.data;

import com.quadevio.EFA;
import com.quadevio.Language;

import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class WriteDocx {

	EFA efa;
	/**
	 * The logger is registered under the EFA class rather than this one, so its messages come out
	 * under the framework's category.
	 */
	static final Logger logger = Logger.getLogger(EFA.class);
	
	XWPFDocument doc = new XWPFDocument();
	
	public static final int PASSO = 1;
	
	/**
	 * Each record is read by index in addSteps: 0 action, 2 expected result, 3 obtained result, 4
	 * action time, 5 image path. So every record needs at least six elements.
	 */
	private ArrayList<String[]> listSteps = new ArrayList<String[]>(); 
	/**
	 * The step fields are overwritten once per record in addSteps, so after a run they hold the
	 * values of the last record that had an image.
	 */
	String name, date, hour, stepInfo, stepResult, stepResultExp, stepTemp, expResult, finalresult, imgPath, output;
	FileOutputStream outFinal;
	XWPFDocument document;
	
	public WriteDocx(EFA efa){
		this.efa = efa;
	}

	/**
	 * Computes every value the placeholders need before the template is opened, then runs the
	 * three steps in the only order that works: outFinal is created in replaceDoc and written in
	 * whriteDoc.
	 */
	public void writeDocx() throws InvalidFormatException, IOException {
		this.name = efa.getExecutionInfo().getExecutionName();
		this.date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		this.hour = new SimpleDateFormat("HH:mm").format(new Date());
		this.expResult = efa.getGlobalData().getData(Language.get("ExpectedResult"));
		// STATUS is this run's verdict, by the rule finishExecution writes to the Final Result column.
		this.finalresult = Language.get(expResult.equalsIgnoreCase(efa.getExecutionInfo().getResult()) ? "Passed" : "Failed");
		// The repository string is joined to the name with no separator added. A repository of
		// "out/" and a name of "Login" give "out/Login.docx".
		this.output = efa.getRepository()+this.name+".docx";
	
		// The template is read from the current working directory
		this.document = new XWPFDocument(OPCPackage.open(new File(".").getCanonicalPath()+File.separator+"TemplateEvidencia.docx"));
	
		// addSteps runs before replaceDoc, so the step tables it appends are scanned for tokens
		// too. Step text containing a word such as DATE is rewritten as well.
		addSteps();
		replaceDoc();
		whriteDoc();
	}
	
	public void addSteps(){
		// An empty list is only logged. The loop below then adds nothing, and the report is still
		// written from the bare template.
		if (listSteps.isEmpty()) {
			logger.error("Error in generating docx file");
		}
		
		for (String[] stepRecord : listSteps) {
			XWPFParagraph informStep = document.createParagraph();
			informStep.setAlignment(ParagraphAlignment.LEFT);
			XWPFRun infoStep = informStep.createRun();
			// Records without an image still add an empty paragraph but get no table or picture.
			if(stepRecord[5].equals("N/A")){
				imgPath = "N/A";
			}else{
				this.imgPath = stepRecord[5];
				this.stepInfo = stepRecord[0];
				this.stepResult = stepRecord[3];
				this.stepTemp = stepRecord[4];
				this.stepResultExp = stepRecord[2];
	
				// Row 0 holds the action and its time, row 1 the expected and obtained results.
				// The table is appended after the paragraph made above, so the picture shows above
				// its table.
				XWPFTable tableOne = document.createTable(2,2);
				XWPFTableRow tablerow = tableOne.getRow(0);
				XWPFTableCell step = tablerow.getCell(0);
				XWPFTableCell time = tablerow.getCell(1);
				step.setText("Action: " + this.stepInfo);
				time.setText("Action time: " +this.stepTemp);
	
				tablerow = tableOne.getRow(1);
				XWPFTableCell expected = tablerow.getCell(0);
				XWPFTableCell obtained  = tablerow.getCell(1);
				expected.setText("Resultado expect: " +this.stepResultExp);
				obtained.setText("Resultado obtained: " +this.stepResult);
				
				Path img = Paths.get(this.imgPath);
				try (InputStream picture = Files.newInputStream(img)) {
					// Always declared as PNG and sized 420 by 300 points, which is 5,334,000 by
					// 3,810,000 EMU at 12,700 EMU per point.
					infoStep.addPicture(picture, XWPFDocument.PICTURE_TYPE_PNG, img.getFileName().toString(), Units.toEMU(420), Units.toEMU(300));
				} catch (Exception e) {
					// Any failure to read or embed the image, such as a missing file, surfaces as
					// this unchecked exception and stops the rest of the report.
					throw new ImagingOpException("Error while trying to capture image");
				}
			}
		}
	}
	
	/**
	 * Replaces the tokens NAME, DATE, HOUR, EXP and STATUS only inside table cells. Text in plain
	 * body paragraphs is left as it is.
	 */
	public void replaceDoc() throws FileNotFoundException {
		FileOutputStream out = null;
		// Creating the stream creates or truncates the output file now. The stream stays open
		// until whriteDoc closes it.
		outFinal = new FileOutputStream(output);
	
		for(XWPFParagraph p : document.getParagraphs()) {
			List<XWPFRun> runs = p.getRuns();
			if (runs != null) {
				for(XWPFTable tbl : document.getTables()) {
				    for(XWPFTableRow row : tbl.getRows()) {
				        for(XWPFTableCell cell : row.getTableCells()) {
				            for(XWPFParagraph pg : cell.getParagraphs()) {
				                for(XWPFRun r : pg.getRuns()) {
				                    // Only the first text segment of each run is checked. A token
				                    // that Word split across two runs is not found.
				                    String text = r.getText(0);
	
				                    // Each replacement works on the already updated text, so a
				                    // value that contains a later token, such as a name containing
				                    // "HOUR", is replaced again.
				                    if (text != null && text.contains("NAME")) {
				                        text = text.replace("NAME", name);
				                        r.setText(text,0);
				                    }
				                    if (text != null && text.contains("DATE")) {
				                        text = text.replace("DATE", date);
				                        r.setText(text,0);
				                    }
				                    if (text != null && text.contains("HOUR")) {
				                        text = text.replace("HOUR", hour);
				                        r.setText(text,0);
				                    }
				                    if (text != null && text.contains("EXP")) {
				                        text = text.replace("EXP", expResult);
				                        r.setText(text,0);
				                    }
				                    if (text != null && text.contains("STATUS")) {
				                        text = text.replace("STATUS", finalresult);
				                        r.setText(text,0);
				                    }
	
				                }
				            }
				        }
				    }
				}
	        }
		}
	}
	
	/**
	 * Serializes the in-memory document and closes the stream that replaceDoc opened. Calling it
	 * first, with outFinal still null, fails.
	 */
	public void whriteDoc() throws IOException{
		document.write(outFinal);
		outFinal.close();
	}

	public ArrayList<String[]> getListSteps() {
		return listSteps;
	}

	/**
	 * This swaps in the caller's list object itself, so later appends and cleanListSteps change
	 * that caller's list.
	 */
	public void setListSteps(ArrayList<String[]> listSteps) {
		this.listSteps = listSteps;
	}

	/**
	 * Despite the setter name, this appends one step record rather than replacing the list.
	 */
	public void setListSteps(String[] stepString) {
		this.listSteps.add(stepString);
	}
	
	public void cleanListSteps(){
		this.listSteps.clear();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getStepInfo() {
		return stepInfo;
	}

	public void setStepInfo(String stepInfo) {
		this.stepInfo = stepInfo;
	}

	public String getStepResult() {
		return stepResult;
	}

	public void setStepResult(String stepResult) {
		this.stepResult = stepResult;
	}

	public String getStepResultExp() {
		return stepResultExp;
	}

	public void setStepResultExp(String stepResultExp) {
		this.stepResultExp = stepResultExp;
	}

	public String getStepTemp() {
		return stepTemp;
	}

	public void setStepTemp(String stepTemp) {
		this.stepTemp = stepTemp;
	}

	public String getExpResult() {
		return expResult;
	}

	public void setExpResult(String expResult) {
		this.expResult = expResult;
	}

	public String getFinalresult() {
		return finalresult;
	}

	public void setFinalresult(String finalresult) {
		this.finalresult = finalresult;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public FileOutputStream getOutFinal() {
		return outFinal;
	}

	public void setOutFinal(FileOutputStream outFinal) {
		this.outFinal = outFinal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public XWPFDocument getDocument() {
		return document;
	}

	public void setDocument(XWPFDocument document) {
		this.document = document;
	}
	
}
