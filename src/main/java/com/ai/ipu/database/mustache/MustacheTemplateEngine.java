/*
 * Renders a UTF-8 Mustache template stream against a data object and returns the resulting text.
 */
package com.ai.ipu.database.mustache;

import com.github.mustachejava.DefaultMustacheFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Mustache模板渲染，值按HTML/XML转义
 *
 */
public class MustacheTemplateEngine {
	/**
	 * Compiles the template again with a new factory on each call, under the name 'template', so
	 * nothing is cached between calls.
	 */
	public static String render(InputStream template, Object data) {
		StringWriter writer = new StringWriter();
		new DefaultMustacheFactory().compile(new InputStreamReader(template, StandardCharsets.UTF_8), "template")
				.execute(writer, data);
		return writer.toString();
	}
}
