/*
 * Interprets simple JavaScript variable assignments one statement at a time, storing each result
 * as a string in variables so that later statements can use earlier values. Two forms are handled,
 * string concatenation and chained .replace calls; other statements leave the map unchanged.
 */
package com.baidu.searchbox.video.parse.sites;

import java.util.HashMap;

class ScriptVarEvaluator{
	final PageContext owner;
	HashMap variables;
		
	ScriptVarEvaluator(PageContext host){
		owner = host;
		variables = new HashMap(32);
	}

	/**
	 content要匹配的字符串
	 param格式: '', ""                                           
	**/
	private String applyReplace(String content, String paramStr){		
		String result = "";
		try{
			String[] params = paramStr.split(",");
			result = content.replace(params[0].replace("'", "").replace("\"", "").trim(), params[1].replace("'", "").replace("\"", "").trim());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(content + "," + paramStr);
		}
		
		return result;
	}

	void evaluate(String varScript){
		if(varScript == null || "".equals(varScript.trim()))
			return;
		
		String assignment;
		if(varScript.startsWith("var ")){
			assignment = varScript.substring(4);
		}else{
			assignment = varScript;
		}
		
		try{
			String[] varScriptPairs = assignment.split("=", 2);

			String varName = varScriptPairs[0].trim();
			String valScript = varScriptPairs[1].trim();

			// For concatenation, quoted terms lose their quotes, and unquoted terms become the
			// value of a known variable or stay as written. With id set to 42, "/v/"+id+".html"
			// gives /v/42.html.
			if(valScript.startsWith("\"") || (valScript.contains("+") && !variables.containsKey(varName))){
				// --- test+'"+test + '".html'
				valScript += "+";
				String[] splits = valScript.split("[+]");
				StringBuffer sb = new StringBuffer();
				for(String term:splits){
					term = term.trim();
					if(!term.startsWith("'") && !term.startsWith("\"")){
						if(variables.containsKey(term))
							term = ((String)variables.get(term));
					}else{
						term = term.replace("\"", "").replace("'", "");
					}
					sb.append(term);
				}

				variables.put(varName, sb.toString());
				return;
			}

			if(valScript.contains(".replace(")){
				// --- var sourceurl524=("$+Strings.Replace(surl,".","")+".html").replace("{","");
				String[] splits = valScript.replace("(", "").replace(")", "").split(".replace");
				String value = (String)variables.get(splits[0].trim());
				for(int i = 1; i < splits.length; i++){
					value = applyReplace(value, splits[i]);
				}
				variables.put(varName, value);
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
